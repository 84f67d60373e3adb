package com.example.app_modifier_plugin.services

import android.content.Context
import android.util.Log
import java.io.File
import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.Security
import java.security.cert.X509Certificate
import java.security.spec.RSAKeyGenParameterSpec
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.operator.ContentSigner
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder

/**
 * Utility service to sign APK files
 */
class ApkSigner(private val context: Context) {
    companion object {
        private const val TAG = "ApkSigner"
        
        /**
         * This runs once when the class loads. Registration is skipped when a "BC" provider
         * already exists, so a second one is never added.
         */
        init {
            // Register BouncyCastle as a JCA provider
            if (Security.getProvider("BC") == null) {
                Security.addProvider(BouncyCastleProvider())
            }
        }
    }
    
    /**
     * The first call generates the key and certificate and saves them in filesDir. Later calls
     * load the same pair, so every signed APK shares one signer. Android only installs an update
     * over an existing app when the signing certificate matches.
     */
    internal fun getOrCreateSigningKey(): Pair<PrivateKey, X509Certificate> {
        val keyStorePath = File(context.filesDir, "apkmodifier.p12")
        val keyAlias = "apkmodifier"
        val keyPassword = "apkmodifier123".toCharArray()
        
        val keyStore: KeyStore = try {
            KeyStore.getInstance("PKCS12", "BC")
        } catch (e: Exception) {
            // Fallback to default
            KeyStore.getInstance("PKCS12")
        }
        
        val privateKey: PrivateKey
        val certificate: X509Certificate
        
        // Check if keystore exists
        if (keyStorePath.exists()) {
            keyStorePath.inputStream().use { fis ->
                keyStore.load(fis, keyPassword)
            }
            
            // Both entries were stored under this alias when the keystore was created, and the
            // same password protects the store and the key.
            privateKey = keyStore.getKey(keyAlias, keyPassword) as PrivateKey
            certificate = keyStore.getCertificate(keyAlias) as X509Certificate
        } else {
            // Create new keystore
            keyStore.load(null, keyPassword)
            
            // Generate key pair using available provider
            val keyPairGenerator: KeyPairGenerator = try {
                KeyPairGenerator.getInstance("RSA", "BC")
            } catch (e: Exception) {
                // Fallback to default
                KeyPairGenerator.getInstance("RSA")
            }
            
            // This is a 2048-bit modulus with public exponent F4, which is 65537.
            val keyPairGenSpec = RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F4)
            keyPairGenerator.initialize(keyPairGenSpec)
            val keyPair = keyPairGenerator.generateKeyPair()
            
            // Generate self-signed certificate
            certificate = generateSelfSignedCertificate(keyPair)
            
            // Store key and certificate in keystore
            keyStore.setKeyEntry(keyAlias, keyPair.private, keyPassword, arrayOf(certificate))
            
            // Save keystore to file
            keyStorePath.outputStream().use { fos ->
                keyStore.store(fos, keyPassword)
            }
            
            privateKey = keyPair.private
        }
        
        return Pair(privateKey, certificate)
    }
    
    /**
     * Generate a self-signed certificate for APK signing using Bouncy Castle
     */
    private fun generateSelfSignedCertificate(keyPair: KeyPair): X509Certificate {
        val now = Date()
        // This uses 365-day years with no leap days: 25 × 365 × 86,400,000 = 788,400,000,000 ms, a
        // few days short of 25 calendar years.
        val expiry = Date(now.time + 25L * 365L * 24L * 60L * 60L * 1000L) // ~25 years
        
        // The serial is the creation time in milliseconds. Only one certificate is made per
        // keystore, so it differs only between regenerations.
        val serialNumber = BigInteger.valueOf(now.time)
        val subjectName = X500Name("CN=APK Modifier, O=APK Modifier, C=US")
        
        try {
            val builder = JcaX509v3CertificateBuilder(
                subjectName,           // issuer
                serialNumber,          // serial number
                now,                   // not before
                expiry,                // not after
                subjectName,           // subject (same as issuer for self-signed)
                keyPair.public         // public key
            )
            
            val contentSigner: ContentSigner = JcaContentSignerBuilder("SHA256withRSA")
                .build(keyPair.private)
            
            val certificateHolder = builder.build(contentSigner)
            // This turns the Bouncy Castle holder into a standard X509Certificate, which
            // getOrCreateSigningKey stores and returns.
            return JcaX509CertificateConverter().getCertificate(certificateHolder)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to generate certificate: ${e.message}", e)
            throw RuntimeException("Certificate generation failed", e)
        }
    }
    
    /**
     * Sign an APK file
     * @param apkFile The APK file to sign
     * @param onProgress Callback to report progress (0-100)
     * @return The signed APK file
     */
    suspend fun signApk(
        apkFile: File,
        onProgress: (progress: Int) -> Unit = {}
    ): File = withContext(Dispatchers.IO) {
        // The progress values are fixed milestones, not measured work. Any failure, including key
        // loading or generation, reaches callers as a RuntimeException.
        try {
            onProgress(10)
            
            // Get or create signing key
            val (privateKey, certificate) = getOrCreateSigningKey()
            onProgress(30)
            
            // Create output signed APK
            val outputApk = File(context.cacheDir, "signed_${apkFile.name}")
            
            // Configure signer
            val signerConfig = com.android.apksig.ApkSigner.SignerConfig.Builder(
                "CERT",
                privateKey,
                listOf(certificate)
            ).build()
            
            onProgress(50)
            
            // Build APK signer
            val apkSigner = com.android.apksig.ApkSigner.Builder(listOf(signerConfig))
                .setInputApk(apkFile)
                .setOutputApk(outputApk)
                .setV1SigningEnabled(true)  // JAR signature scheme
                .setV2SigningEnabled(true)  // APK Signature Scheme v2
                .setV3SigningEnabled(true)  // APK Signature Scheme v3
                .build()
                
            onProgress(70)
            
            // Sign the APK
            apkSigner.sign()
            
            // The input is deleted only after sign() returns. If signing throws, this line is
            // skipped and the input stays on disk.
            onProgress(90)
            
            // Delete the original file
            apkFile.delete()
            
            onProgress(100)
            
            outputApk
        } catch (e: Exception) {
            Log.e(TAG, "Signing failed: ${e.message}", e)
            // Re-throw the exception
            throw RuntimeException("Failed to sign APK: ${e.message}", e)
        }
    }
}
