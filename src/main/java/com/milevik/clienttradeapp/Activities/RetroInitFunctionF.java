package com.milevik.clienttradeapp.Activities;

import com.milevik.clienttradeapp.Models.MyRetro;

import io.reactivex.functions.Function;

 /**
  * Shared stateless mapper. It runs passOn on the MyRetro, then emits that same object.
  */
 public final class RetroInitFunctionF implements Function<MyRetro, MyRetro> {

     public static final RetroInitFunctionF instance = new RetroInitFunctionF();

     private RetroInitFunctionF() {}

     public final MyRetro apply(MyRetro retro) throws Exception {
          DataInitializationParallelActivity.passOn(retro);
          return retro;
     }
}
