package com.milevik.clienttradeapp.Activities;

import com.milevik.clienttradeapp.Models.MyRetro;

import io.reactivex.functions.Function;

 /**
  * Shared stateless mapper. It runs passOn on the MyRetro, then emits that same object.
  */
 public final class RetroInitFunctionK implements Function<MyRetro, MyRetro> {

     public static final RetroInitFunctionK instance = new RetroInitFunctionK();

     private RetroInitFunctionK() {}

     public final MyRetro apply(MyRetro retro) throws Exception {
          DataInitializationParallelActivity.passOn(retro);
          return retro;
     }
}
