/*
 * Holds an industry name and its list of IndustryB entries; both stay null until set, and getData
 * returns the stored list itself.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.IndustryB;

import java.util.List;

/**
 * An industry and the occupations in it.
 */
public class IndustryP extends BaseProtocol {
    private String name;
    private List<IndustryB> data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<IndustryB> getData() {
        return data;
    }

    public void setData(List<IndustryB> data) {
        this.data = data;
    }
}
