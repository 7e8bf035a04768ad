/*
 * Groups guard records on a BaseProtocol base. current_guard and guard_max each hold a single
 * GuardsB, and guard_list holds many. All three are plain fields with getters and setters.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GuardsB;

import java.util.List;

public class GuardsP extends BaseProtocol {

	private GuardsB current_guard;
	private GuardsB guard_max;

	private List<GuardsB> guard_list;

	public GuardsB getCurrent_guard() {
		return current_guard;
	}

	public void setCurrent_guard(GuardsB current_guard) {
		this.current_guard = current_guard;
	}

	public GuardsB getGuard_max() {
		return guard_max;
	}

	public void setGuard_max(GuardsB guard_max) {
		this.guard_max = guard_max;
	}

	public List<GuardsB> getGuard_list() {
		return guard_list;
	}

	public void setGuard_list(List<GuardsB> guard_list) {
		this.guard_list = guard_list;
	}
	

}
