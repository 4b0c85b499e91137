package com.evrotra.mobileprivateofficevladimir.models;

//Для элементов адреса
public interface AddressItem {
    //Получение наименования адреса
    String getAddressName();
}
