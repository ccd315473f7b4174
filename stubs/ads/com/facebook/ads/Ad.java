// Stand-in for Facebook Audience Network's ad type, which no registry here serves.
package com.facebook.ads;

public interface Ad {
}
