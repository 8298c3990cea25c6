/*
 * Models the reply listing a user's owned props: BaseResponse supplies the shared response fields,
 * and data points to a Data holder. Data groups four lists (mall items, VIP info, guard info and
 * cars), and all four use the same MyProp element type, so every entry carries the same set of
 * fields. Both Data and MyProp are inner, non-static classes, so their instances belong to an
 * enclosing MyPropBean.
 */
package com.callavo.pigtv.bean;

import com.callavo.pigtv.bean.response.BaseResponse;

import java.util.List;

public class MyPropBean extends BaseResponse {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "MyPropBean{" +
				"data=" + data +
				'}';
	}

	public class Data {
		/**
		 * Each list is null until its setter runs, so code reading them must handle null as well
		 * as empty lists.
		 */
		private List<MyProp> userMallItem;
		private List<MyProp> vipInfo;
		private List<MyProp> guardInfos;
		private List<MyProp> cars;

		public List<MyProp> getUserMallItem() {
			return userMallItem;
		}

		public void setUserMallItem(List<MyProp> userMallItem) {
			this.userMallItem = userMallItem;
		}

		public List<MyProp> getVipInfo() {
			return vipInfo;
		}

		public void setVipInfo(List<MyProp> vipInfo) {
			this.vipInfo = vipInfo;
		}

		public List<MyProp> getGuardInfos() {
			return guardInfos;
		}

		public void setGuardInfos(List<MyProp> guardInfos) {
			this.guardInfos = guardInfos;
		}

		public List<MyProp> getCars() {
			return cars;
		}

		public void setCars(List<MyProp> cars) {
			this.cars = cars;
		}

		@Override
		public String toString() {
			return "Data{" +
					"userMallItem=" + userMallItem +
					", vipInfo=" + vipInfo +
					", guardInfos=" + guardInfos +
					", cars=" + cars +
					'}';
		}
	}

	public class MyProp {
		private String gimg;//图片
		private int gid;//ID
		/**
		 * Remaining days, level and exp are plain ints stored as received, with no range checks;
		 * each defaults to 0.
		 */
		private int surplusDays;//剩余天数
		private int exp;
		private String anchorName; //主播昵称
		private String gname;//名称
		private int level;//等级
		/**
		 * Stored as an int with no check that it is 0 or 1.
		 */
		private int carStatus;//车状态 0 未装备 1 已经装备

		public int getCarStatus() {
			return carStatus;
		}

		public void setCarStatus(int carStatus) {
			this.carStatus = carStatus;
		}

		public String getGimg() {
			return gimg;
		}

		public void setGimg(String gimg) {
			this.gimg = gimg;
		}

		public int getGid() {
			return gid;
		}

		public void setGid(int gid) {
			this.gid = gid;
		}

		public int getSurplusDays() {
			return surplusDays;
		}

		public void setSurplusDays(int surplusDays) {
			this.surplusDays = surplusDays;
		}

		public int getExp() {
			return exp;
		}

		public void setExp(int exp) {
			this.exp = exp;
		}

		public String getAnchorName() {
			return anchorName;
		}

		public void setAnchorName(String anchorName) {
			this.anchorName = anchorName;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public String getGname() {
			return gname;
		}

		public void setGname(String gname) {
			this.gname = gname;
		}

		@Override
		public String toString() {
			return "MyProp{" +
					"gimg='" + gimg + '\'' +
					", gid=" + gid +
					", surplusDays=" + surplusDays +
					", exp=" + exp +
					", anchorName='" + anchorName + '\'' +
					", gname='" + gname + '\'' +
					", level=" + level +
					", carStatus=" + carStatus +
					'}';
		}
	}
}
