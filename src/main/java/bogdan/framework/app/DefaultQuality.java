/*
 * Turns the current quality level into on/off switches for snow, pixie and high-quality background
 * effects, each on only at level 0, with the no-argument forms reading the level from
 * currentQuality().
 */
package bogdan.framework.app;

public class DefaultQuality extends Quality
{
	public static boolean allowSnow(final int q) {
		return (q == 0);
	}
	public static boolean allowPixie(final int q) {
		return (q == 0);
	}
	private static boolean highQualityBackground(final int q) {
		return (q==0);
	}
	
	public static boolean allowSnow() {
		return allowSnow(currentQuality());
	}
	public static boolean allowPixie() {
		return allowPixie(currentQuality());
	}
	public static boolean highQualityBackground() {
		return highQualityBackground(currentQuality());
	}
}
