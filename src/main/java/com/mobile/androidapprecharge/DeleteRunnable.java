/*
 * Sends the bank-detail deletion request off the UI thread. It builds a deletebankdetails.aspx URL
 * from the configured domain, the URL-encoded stored credentials and the item's id, and passes it
 * to the adapter.
 */
package com.mobile.androidapprecharge;

import java.net.URLEncoder;

class DeleteRunnable implements Runnable
{
    final DeleteConfirmListener confirmListener;
    
    DeleteRunnable(final DeleteConfirmListener deleteConfirmListener) {
        this.confirmListener = deleteConfirmListener;
    }
    
    @Override
    public void run() {
        try {
            // Being static, index holds one value shared by every adapter instance.
            GridViewAdapterBankDetailList.index = this.confirmListener.clickListener.position;
            this.confirmListener.clickListener.gridAdapter.deleteBankDetails(clsVariables.DomailUrl(this.confirmListener.clickListener.gridAdapter.getContext()) + "deletebankdetails.aspx?" + "UserName=" + URLEncoder.encode(this.confirmListener.clickListener.gridAdapter.SharedPrefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(this.confirmListener.clickListener.gridAdapter.SharedPrefs.getString("Password", null), "UTF-8") + "&id=" + this.confirmListener.clickListener.item.getId());
        }
        catch (Exception ex) {
            // A missing stored Username or Password makes URLEncoder.encode throw and lands here,
            // so no request is sent.
            ex.printStackTrace();
        }
    }
}
