/*
 * Container that also reports a Style and an int level.
 */
package layout.model;

import style.Style;

public interface Element extends Container {
    Style getStyle();
    int getLevel();
}
