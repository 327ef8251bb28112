// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.geocode.GeoCodeResult (address to point;
// never delivered here).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
