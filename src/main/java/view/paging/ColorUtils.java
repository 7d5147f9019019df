/*
 * Utility that blends two packed ARGB ints channel by channel.
 */
package view.paging;

public class ColorUtils {
  /** Linearly interpolates each ARGB channel from startColor towards endColor by fraction. */
  public static int blendColors(float fraction, int startColor, int endColor) {
    int alpha = startColor >> 24 & 0xFF;
    int red = startColor >> 16 & 0xFF;
    int green = startColor >> 8 & 0xFF;
    startColor &= 0xFF;
    alpha = (int)(fraction * ((endColor >> 24 & 0xFF) - alpha)) + alpha;
    red = (int)(fraction * ((endColor >> 16 & 0xFF) - red)) + red;
    green = (int)(fraction * ((endColor >> 8 & 0xFF) - green)) + green;
    // For example, fraction 0.5 from 0xFF000000 to 0xFFFFFFFF gives red (int)127.5, which is 127,
    // so the result is 0xFF7F7F7F. Each channel truncates toward zero.
    return alpha << 24 | red << 16 | green << 8 | (int)(fraction * ((endColor & 0xFF) - startColor)) + startColor;
  }
}
