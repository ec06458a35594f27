/*
 * Wraps a map of quote items keyed by String plus a nowtime stamp, and copy overwrites both from
 * another instance.
 */
package com.raltalor.entity.trader;

import com.raltalor.base.BaseEntity;

import java.util.HashMap;
import java.util.Map;

public class QuotesEntity extends BaseEntity {
	private Map<String,QuotesItemEntity> quote;
	private long nowtime;
	
	public Map<String, QuotesItemEntity> getQuote() {
		return quote;
	}
	public void setQuote(Map<String, QuotesItemEntity> quote) {
		this.quote = quote;
	}
	public long getNowtime() {
		return nowtime;
	}
	public void setNowtime(long nowtime) {
		this.nowtime = nowtime;
	}

    public void copy(QuotesEntity entity) {
        // copy reuses any existing map, emptying it first, so holders of this map see the new
        // contents; items are shared, not copied, and a null map in entity makes putAll throw
        // NullPointerException.
        if (quote==null){
            quote =  new HashMap<>();
        }else{
            quote.clear();
        }
        quote.putAll(entity.getQuote());
        nowtime = entity.getNowtime();
    }
}
