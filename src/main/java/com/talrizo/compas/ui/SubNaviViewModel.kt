/*
 * Holds the current sub-navigation entries and the selected one, shared through LiveData.
 */
package com.talrizo.compas.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SubNaviViewModel : ViewModel() {
    var elements: MutableLiveData<List<Element>> = MutableLiveData();
    var activeElement: MutableLiveData<Element> = MutableLiveData();

}
