/*
 * Fourteen anchor points a badge can align to: four edges, four content edges, two centre lines
 * and four edge-centre positions.
 */
package com.ly.domestic.driver.buildins.commonnavigator.titles.badge;

public enum BadgeAnchor {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,

    CONTENT_LEFT,
    CONTENT_TOP,
    CONTENT_RIGHT,
    CONTENT_BOTTOM,

    CENTER_X,
    CENTER_Y,

    LEFT_EDGE_CENTER_X,
    TOP_EDGE_CENTER_Y,
    RIGHT_EDGE_CENTER_X,
    BOTTOM_EDGE_CENTER_Y,
}
