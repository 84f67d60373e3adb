package dev.app.cloosi.plugin.services

/** What a clone gets beside its new package name; Dart sends it by name. */
enum class CloneMode {
    /** Only the manifest's package is renamed. */
    MANIFEST_ONLY,

    /** The manifest's package and the DEX string constants that name the old package. */
    FULL
}
