/*
 * Holds a list of LocationB provinces; unlike the other classes here, it extends no base protocol
 * class.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.LocationB;

import java.util.List;

public class LocationP {

	private List<LocationB> provinces;

	public List<LocationB> getProvinces() {
		return provinces;
	}

	public void setProvinces(List<LocationB> provinces) {
		this.provinces = provinces;
	}

}
