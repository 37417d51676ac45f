package com.quarinia.travelhelp.bean;

import com.quarinia.travelhelp.trends.bean.DemandInfo;

/**
 * One of my travel demands, as findMyTravelDemand lists them: the fields of DemandInfo.
 */
public class DemandInfo2 extends DemandInfo {
}
