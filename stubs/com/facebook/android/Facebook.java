// Stand-in for the old com.facebook.android.Facebook (only named as a field type, never used).
package com.facebook.android;

public class Facebook {
}
