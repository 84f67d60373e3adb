package style;

/** The style an element carries. */
public interface Style {
}
