package com.mobile.androidapprecharge;

/**
 * SelectOperator with a search field that filters the operators by name.
 */
public class SelectOperatorFilter extends SelectOperator {

    @Override
    protected boolean hasSearch() {
        return true;
    }
}
