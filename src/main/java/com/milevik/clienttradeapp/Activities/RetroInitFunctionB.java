package com.milevik.clienttradeapp.Activities;

import com.milevik.clienttradeapp.Models.MyRetro;

import io.reactivex.functions.Function;

 /**
  * Shared stateless mapper. It runs access$3900 on the MyRetro, then emits that same object.
  */
 public final class RetroInitFunctionB implements Function<MyRetro, MyRetro> {

     public static final RetroInitFunctionB instance = new RetroInitFunctionB();

     private RetroInitFunctionB() {}

     public final MyRetro apply(MyRetro retro) throws Exception {
          DataInitializationParallelActivity.access$3900(retro);
          return retro;
     }
}
