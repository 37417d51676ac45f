/*
 * Declares no fields or methods; SharePhotoBean uses it as its data type.
 */
package com.quarinia.travelhelp.trends.bean;

public class SharePhoto {

}
