/*
 * Carries a gift list response: the BaseResponse fields plus a data object wrapping a list of
 * PropBean entries. toString nests the data object's own toString.
 */
package com.callavo.pigtv.bean;

import com.callavo.pigtv.bean.response.BaseResponse;

import java.util.List;

/**
 * 礼物总清单
 */
public class PropNetBean extends BaseResponse {

	private Data data;

	private class Data {

		private List<PropBean> list;

		public List<PropBean> getList() {
			return list;
		}

		public void setList(List<PropBean> list) {
			this.list = list;
		}

		@Override
		public String toString() {
			return "Data{" +
					"list=" + list +
					'}';
		}
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "PropNetBean{" +
				"data=" + data +
				'}';
	}
}
