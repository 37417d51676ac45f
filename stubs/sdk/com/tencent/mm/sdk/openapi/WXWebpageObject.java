/*
 * Stand-in for the legacy WeChat SDK (com.tencent.mm.sdk), a sign-in and share service that
 * cannot be had here. It answers as a phone whose WeChat is installed and signed in to one
 * account; only the members the app calls exist.
 */
package com.tencent.mm.sdk.openapi;

/**
 * Only the URL field exists here, while the SDK class also checks and serializes it for sharing.
 */
public class WXWebpageObject {
	public String webpageUrl;
}
