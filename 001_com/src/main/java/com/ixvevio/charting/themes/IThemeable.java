/*
 * Implemented by anything that restyles itself from a theme provider.
 */
package com.ixvevio.charting.themes;

public interface IThemeable {
    void applyThemeProvider(IThemeProvider themeProvider);
}
