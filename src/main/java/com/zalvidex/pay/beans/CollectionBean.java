/*
 * Stores one collection channel. CollectionAdapter reads the title, icon, remark and enable flag,
 * while the channel type and id are only held and returned here.
 */
package com.zalvidex.pay.beans;

/**
 * One collection channel: title and icon (drawable id), remark, channel type, enable flag
 * ("1" = usable) and the channel id.
 */
public class CollectionBean {

	private String title;
	/**
	 * A drawable resource id, passed straight to ImageView.setImageResource.
	 */
	private int imageId;
	private String remark;
	private String channelType;
	/**
	 * CollectionAdapter compares this with "1", and any other value hides the row's arrow.
	 */
	private String enble;
	private String _id;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getEnble() {
		return enble;
	}

	public void setEnble(String enble) {
		this.enble = enble;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}
}
