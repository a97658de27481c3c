/*
 * Single callback through which the models return results of any type, including null.
 */
package com.lantera.chemucao.squre.mvp.modle;

public interface IDataRequestListener {

	void loadSuccess(final Object result);

}
