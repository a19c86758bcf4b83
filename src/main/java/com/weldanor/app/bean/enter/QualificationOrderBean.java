/*
 * Holds three ints, id, is_top and listorder, exposed both as public fields and through accessors
 * that only read or write them; unset values stay 0.
 */
package com.weldanor.app.bean.enter;

import com.mivovel.entity.Bean;

public class QualificationOrderBean extends Bean {

    public int id;
    public int is_top;
    public int listorder;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public int getListorder() {
        return listorder;
    }

    public void setListorder(int listorder) {
        this.listorder = listorder;
    }
}
