/*
 * Click callback that receives an int position.
 */
package com.lantera.chemucao.squre.spannable;

public interface ISpanClick {
    void onClick(int position);
}
