package com.mobile.androidapprecharge;

class DeleteRunnable implements Runnable
{
    final DeleteConfirmListener confirmListener;
    
    DeleteRunnable(final DeleteConfirmListener deleteConfirmListener) {
        this.confirmListener = deleteConfirmListener;
    }
    
    @Override
    public void run() {
        try {
            GridViewAdapterBankDetailList.index = this.confirmListener.clickListener.position;
            this.confirmListener.clickListener.gridAdapter.mobile_recharge2(clsVariables.DomailUrl(this.confirmListener.clickListener.gridAdapter.getContext()) + "deletebankdetails.aspx?" + "UserName=" + this.confirmListener.clickListener.gridAdapter.SharedPrefs.getString("Username", null) + "&Password=" + this.confirmListener.clickListener.gridAdapter.SharedPrefs.getString("Password", null) + "&id=" + this.confirmListener.clickListener.item.getId());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
