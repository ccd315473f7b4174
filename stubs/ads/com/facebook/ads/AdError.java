// Stand-in for Facebook Audience Network's ad error, which no registry here serves.
package com.facebook.ads;

/**
 * Empty here, whereas the library's AdError carries an error code and message.
 */
public class AdError {
}
