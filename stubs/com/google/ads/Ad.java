// Stand-in for the old AdMob SDK's Ad (what the AdListener callbacks are about).
package com.google.ads;

public interface Ad {
}
