/*
 * Holds a city list and a capital list whose getters never return null.
 */
package com.raltalor.entity.ohter;

import com.raltalor.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class CityList extends BaseEntity {
    private List<CityEntity> City;
    private List<CapitalEntity> Capital;

    public List<CityEntity> getCity() {
        // A null field, even after setCity(null), is replaced by a new empty list kept in the
        // field, so items added to the returned list stay in this object; getCapital does the
        // same.
        if(City==null)
        {
            City = new ArrayList<CityEntity>();
        }
        return City;
    }

    public void setCity(List<CityEntity> city) {
        City = city;
    }

    public List<CapitalEntity> getCapital() {
        if(Capital==null){
            Capital = new  ArrayList<CapitalEntity>();
        }
        return Capital;
    }

    public void setCapital(List<CapitalEntity> capital) {
        Capital = capital;
    }
}
