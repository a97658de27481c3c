/*
 * Maps one car record between JSON, through Jackson annotations, and LitePal storage, through
 * DataSupport. It nests an Owner, a Thumb, a visitor list and an event list, and each starts
 * non-null, so a parsed car without those keys still yields empty objects. vehicle has no
 * annotation and is bound through its public setter and getter.
 */
package com.lantera.chemucao.dao.cardao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lantera.chemucao.squre.bean.EventBean;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Unknown JSON keys are skipped instead of failing the parse, so extra server fields do not break
 * reading.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class CarBean extends DataSupport {
	
	// 车型
	@JsonProperty("model")
	private String model;
	
	// 是否认证
	@JsonProperty("certify")
	private String certify;

	// 是否关注
	@JsonProperty("concern")
	private String concern;
	
	// 车牌号
	private String vehicle;
	
	// 车主信息
	@JsonProperty("owner")
	private Owner owner = new Owner();
	
	// 访客信息
	@JsonProperty("visitor")
	private ArrayList<Visitor> visitorInfo = new ArrayList<Visitor>();
	
	// 点赞按钮
	@JsonProperty("thumb")
	private Thumb thumb = new Thumb();
	
	/**
	 * Bound to the JSON key event: a list of EventBean entries that starts empty.
	 */
	@JsonProperty("event")
	private ArrayList<EventBean> eventBeanArrayList = new ArrayList<>();

	
	public void setModel(String model){
		this.model = model;
	}
	
	public void setCertify(String certify){
		this.certify = certify;
	}
	
	public void setConcern(String concern){
		this.concern = concern;
	}
	
	public void setVehicle(String vehicle){
		this.vehicle = vehicle;
	}
	
	public void setOwner(Owner owner){
		this.owner = owner;
	}
	
	public void setVisitorInfo(ArrayList<Visitor> visitorInfo){
		this.visitorInfo = visitorInfo;
	}
	
	public void setThumb(Thumb thumb){
		this.thumb = thumb;
	}

	public String getModel(){
		return model;
	}
	
	public String getCertify(){
		return certify;
	}
	
	public String getConcern(){
		return concern;
	}

	public String getVehicle(){
		return vehicle;
	}
	
	public Owner getOwner(){
		return owner;
	}
	
	public List<Visitor> getVisitorInfo(){
		return visitorInfo;
	}

	/**
	 * Returns the held Thumb. Only when the field is null does it query LitePal for the last Thumb
	 * row whose carbean_id column equals this record's base id, so a record loaded without the
	 * association can still reach its saved counts.
	 */
	public Thumb getThumb(){
        return thumb != null ? thumb : DataSupport.where("carbean_id = ?", String.valueOf(getBaseObjId())).findLast(Thumb.class);
	}

	/**
	 * Exposes LitePal's base object id, the same value getThumb matches against carbean_id.
	 */
	public long getObjectId() {
		return getBaseObjId();
	}

	public ArrayList<EventBean> getEventBeanArrayList() {
		return eventBeanArrayList;
	}

	public void setEventBeanArrayList(ArrayList<EventBean> eventBeanArrayList) {
		this.eventBeanArrayList = eventBeanArrayList;
	}
}
