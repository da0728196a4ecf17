/*
 * Groups elements as a list of lists. For [[a,b],[c]], getGroup gives {2,1} and getAllList gives
 * [a,b,c], with the original order kept.
 */
package com.welrania.haohuimai.business.history.provider;

import java.util.ArrayList;
import java.util.List;

public class ListGroup<T> extends ArrayList<List<T>> {
    public int[] getGroup() {
        int[] outs = new int[size()];
        for (int i = 0; i < size(); i++) {
            outs[i] = get(i).size();
        }
        return outs;
    }

    public List<T> getAllList() {
        List<T> sum = new ArrayList<>();
        for (List<T> ts : this) {
            sum.addAll(ts);
        }
        return sum;
    }
}
