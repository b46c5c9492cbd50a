/*
 * Ad lifecycle states; Waterfall.updateState keeps the highest index, so Loaded outranks Request,
 * and reordering the indices changes waterfall state.
 */
package com.ixtatro;

public enum AdState {
    Failure("Failure",0),
    Nil("Nil",1),
    Shown("Shown",2),
    Close("Close",3),

    Request("Request",4),
    Loaded("Loaded",5);


    private String _name;
    private int _index;
    AdState(String name, int i){
        _name = name;
        _index = i;
    }

    public String getName(){
        return _name;
    }

    public int getIndex(){
        return _index;
    }
}
