/*
 * Declares how an adapter reports the swipe layout resource id for each row position.
 */
package com.quarinia.travelhelp.widget;

public interface SwipeAdapterInterface {
   int getSwipeLayoutResourceId(int position) ;
}
