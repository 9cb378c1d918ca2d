package it.pelralix.chestfreezer.model;

import it.pelralix.chestfreezer.R;
import it.pelralix.chestfreezer.config.SharedContextHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * One stored item; bestBefore is kept as text and parsed on each expiry check.
 */
public class Grocery {

	private String name;
	private Integer id;
	private String bestBefore;
	
	/**
	 * Per-instance formatter; parsing also accepts unpadded day and month, as the date picker
	 * writes them.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

	/**
	 * constructor of the object (it needs name, id and best before date)
	 * @param name
	 * @param id
	 * @param bestBefore
	 */
	public Grocery(String name, int id, String bestBefore){
		this.name = name;
		this.id = id;
		this.bestBefore = bestBefore;
	}

	/**
	 * method to know if the grocery expires within one day (counted in whole days)
	 * @return
	 */
	public boolean expiresSoon(Date nowDate){
		try {
			Date expirationDate = dateFormat.parse(bestBefore);
			long diff = expirationDate.getTime() - nowDate.getTime();
			// convert truncates toward zero: 47 hours ahead gives 1 day and counts as soon; 49
			// hours gives 2 and does not.
			long diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
			if(diffDays <= 1){
				return true;
			}else{
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * getter method of the bestBefore field
	 * @return
	 */
	public String getBestBefore() {
		return this.bestBefore;
	}
	
	public String getBestBeforeLabel(){
		return SharedContextHolder.getInstance().getContext().getResources().getString(R.string.intentoryAssistant_expiredTitle);
	}
	
	/**
	 * getter method of the id field
	 * @return
	 */
	public Integer getId() {
		return this.id;
	}

	/**
	 * getter method of the name field
	 * @return
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * method to know if the grocery is expired
	 * @return
	 */
	public boolean hasExpired(Date nowDate){
		try {
			Date expirationDate = dateFormat.parse(bestBefore);
			if(expirationDate.before(nowDate))
				return true;
		} catch (ParseException e) {
			return false;
		}
		return false;
	}

	/**
	 * setter method of the bestBefore field
	 * @param bestBefore
	 */
	public void setBestBefore(String bestBefore) {
		this.bestBefore = bestBefore;
	}

	/**
	 * setter method of the id field
	 * @param id
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * setter method of the name field
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}
}
