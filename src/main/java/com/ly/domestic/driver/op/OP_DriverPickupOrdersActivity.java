package com.ly.domestic.driver.op;

/**
 * 司机接单记录: the orders of the driver named by the extra driverId, opened from a reassign row
 * before choosing that driver. The same two tabs as OP_DriverOrderListActivity.
 */
public class OP_DriverPickupOrdersActivity extends OP_DriverOrderListActivity {

    @Override
    protected String getDriverId() {
        return getIntent().getStringExtra("driverId");
    }

    @Override
    protected String getTitleText() {
        return "接单记录";
    }
}
