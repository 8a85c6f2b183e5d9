/*
 * Holds one charge tip: an id, an active flag, the tip wording and a target URL. It is
 * serializable so it can travel inside OperActivityInfo. Fields default to 0, false and null until
 * set.
 */
package com.tencent.hy.module.liveroom.data;

import java.io.Serializable;

public class ChargeTipsInfo implements Serializable{
	private long id = 0;
	private boolean is_act = false;
	private String tips_wording = null;
	private String target_url = null;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean is_act() {
		return is_act;
	}

	public void setIs_act(boolean is_act) {
		this.is_act = is_act;
	}

	public String getTips_wording() {
		return tips_wording;
	}

	public void setTips_wording(String tips_wording) {
		this.tips_wording = tips_wording;
	}

	public String getTarget_url() {
		return target_url;
	}

	public void setTarget_url(String target_url) {
		this.target_url = target_url;
	}

}
