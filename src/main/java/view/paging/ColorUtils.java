package view.paging;

public class ColorUtils {
  /** Linearly interpolates each ARGB channel from startColor towards endColor by fraction. */
  public static int blendColors(float fraction, int startColor, int endColor) {
    // Each channel is masked to 0..255 after shifting, so a negative ARGB value still splits
    // correctly.
    int i = startColor >> 0x18 & 0xFF;
    int j = startColor >> 16 & 0xFF;
    int k = startColor >> 8 & 0xFF;
    startColor &= 0xFF;
    i = (int)(fraction * ((endColor >> 24 & 0xFF) - i)) + i;
    j = (int)(fraction * ((endColor >> 16 & 0xFF) - j)) + j;
    k = (int)(fraction * ((endColor >> 8 & 0xFF) - k)) + k;
    // Channels truncate toward zero. For example, fraction 0.5 from 0x00 to 0xFF gives 127.
    return i << 24 | j << 16 | k << 8 | (int)(fraction * ((endColor & 0xFF) - startColor)) + startColor;
  }
}
