// Stand-in for the IronSource ads SDK (see IronSource.java): what a shown ad reports.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {

    private final String instanceName;
    private final double revenue;

    public AdInfo(String instanceName, double revenue) {
        this.instanceName = instanceName;
        this.revenue = revenue;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public double getRevenue() {
        return revenue;
    }
}
