/* Plain stand-in for the Baidu map SDK's reverse geocode result (see GeoCoder): a type only. */
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
}
