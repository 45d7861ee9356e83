/* Plain stand-in for the Baidu map SDK's geocode result (see GeoCoder): a type only. */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
