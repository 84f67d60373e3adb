package layouts;

/** The layout spec a container reports. */
public interface LayoutSpec {
}
