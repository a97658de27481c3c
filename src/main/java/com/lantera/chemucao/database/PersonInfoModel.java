/*
 * Keeps one process-wide cached PersonInfo, loading the last saved row from LitePal on first read,
 * and lets callers replace or persist it.
 */
package com.lantera.chemucao.database;

import org.litepal.crud.DataSupport;

public class PersonInfoModel {
    private static PersonInfoModel mInstance = new PersonInfoModel();
    private PersonInfo personInfo;

    public static PersonInfoModel getInstance(){return mInstance;}

    private PersonInfoModel(){}

    /**
     * The second null test inside the lock stops two threads from both querying. If no row exists,
     * the cache stays null and each later call queries again.
     */
    public PersonInfo getPersonInfo(){
        if (personInfo == null){
            synchronized (PersonInfo.class){
                if (personInfo == null){
                  personInfo = DataSupport.findLast(PersonInfo.class);
                }
            }
        }
        return personInfo;
    }

    public void setPersonInfo(PersonInfo info){personInfo = info;}

    /**
     * Saves the passed object, not the cached field, to the row with id 1. The cache is unchanged
     * unless that same instance was passed.
     */
    public void updataPersonInfo(PersonInfo personInfo){
        personInfo.update(1);
    }
}
