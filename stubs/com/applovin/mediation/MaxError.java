// Plain stand-in for the AppLovin MAX SDK, an ad service that is not rebuilt: it lets the app run
// and loads no ad.
package com.applovin.mediation;

public interface MaxError {
}
