package com.milevik.clienttradeapp.Activities;

import com.milevik.clienttradeapp.Models.MyRetro;

import io.reactivex.functions.Function;

 /**
  * Shared stateless mapper. It runs access$3300 on the MyRetro, then emits that same object.
  */
 public final class RetroInitFunctionE implements Function<MyRetro, MyRetro> {

     public static final RetroInitFunctionE instance = new RetroInitFunctionE();

     private RetroInitFunctionE() {}

     public final MyRetro apply(MyRetro retro) throws Exception {
          DataInitializationParallelActivity.access$3300(retro);
          return retro;
     }
}
