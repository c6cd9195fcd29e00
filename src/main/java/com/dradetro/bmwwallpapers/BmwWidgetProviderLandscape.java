/*
 * Inherits all behaviour of BmwWidgetProvider unchanged, under its own class name.
 */
package com.dradetro.bmwwallpapers;

public final class BmwWidgetProviderLandscape extends BmwWidgetProvider {
}
