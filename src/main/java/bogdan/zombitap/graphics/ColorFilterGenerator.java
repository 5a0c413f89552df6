/*
 * Builds Android colour matrices for hue, saturation and contrast changes. The ColorMatrix
 * overloads postConcat their adjustment onto the caller's matrix, so calling several in a row
 * composes them and their order matters. adjustHue(float) starts from an identity matrix and wraps
 * the result in a ColorMatrixColorFilter.
 */
package bogdan.zombitap.graphics;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.FloatMath;

public class ColorFilterGenerator
{

    public static ColorFilter adjustHue(float value)
    {
        ColorMatrix cm = new ColorMatrix();
        // Reset gives the identity matrix, so a zero hue leaves colours unchanged.
        cm.reset();

        adjustHue(cm, value);

        return new ColorMatrixColorFilter(cm);
    }
    public static void adjustSaturation(ColorMatrix cm, float s)
    {
        ColorMatrix mR=new ColorMatrix();
        mR.setSaturation(s);
        cm.postConcat(mR);
    }
    public static void adjustContrast(ColorMatrix cm, float value)
    {
        // Turns the value into a scale and an offset that keep mid-grey fixed: 90 gives scale 1.5
        // and offset (-0.75 + 0.5) * 255 = -63.75, and 127.5 * 1.5 - 63.75 = 127.5.
        value = value / 180f + 1f;
        float v = (-0.5f * value + 0.5f) * 255f;
        float[] mA=new float[]{value,0,0,0,v
                ,0,value,0,0,v
                ,0,0,value,0,v
                ,0,0,0,1,0};
        cm.postConcat(new ColorMatrix(mA));
    }

    public static void adjustHue(ColorMatrix cm, float value)
    {
        // Clamped to -180..180 degrees and converted to radians, e.g. 90 becomes pi/2.
        value = cleanValue(value, 180f) / 180f * (float) Math.PI;
        if (value != 0)
        {
            float cosVal = (float) FloatMath.cos(value);
            float sinVal = (float) FloatMath.sin(value);
            // These luminance weights build a rotation about the grey axis, so greys stay grey
            // while hues turn.
            float lumR = 0.213f;
            float lumG = 0.715f;
            float lumB = 0.072f;
            float[] mat = new float[]
                    {
                            lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal
                            * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB)
                            + sinVal * (1 - lumB), 0, 0, lumR + cosVal * (-lumR)
                            + sinVal * (0.143f), lumG + cosVal * (1 - lumG)
                            + sinVal * (0.140f), lumB + cosVal * (-lumB)
                            + sinVal * (-0.283f), 0, 0, lumR + cosVal * (-lumR)
                            + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG)
                            + sinVal * (lumG), lumB + cosVal * (1 - lumB)
                            + sinVal * (lumB), 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0,
                            1
                    };
            cm.postConcat(new ColorMatrix(mat));
        }
    }

    public final static float cleanValue(float p_val, float p_limit)
    {
        // Clamps into [-p_limit, p_limit], e.g. 250 with limit 180 gives 180.
        return Math.min(p_limit, Math.max(-p_limit, p_val));
    }
}
