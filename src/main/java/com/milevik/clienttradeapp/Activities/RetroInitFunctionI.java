package com.milevik.clienttradeapp.Activities;

import com.milevik.clienttradeapp.Models.MyRetro;

import io.reactivex.functions.Function;

 /**
  * Shared stateless mapper. It runs access$2500 on the MyRetro, then emits that same object.
  */
 public final class RetroInitFunctionI implements Function<MyRetro, MyRetro> {

     public static final RetroInitFunctionI instance = new RetroInitFunctionI();

     private RetroInitFunctionI() {}

     public final MyRetro apply(MyRetro retro) throws Exception {
          DataInitializationParallelActivity.access$2500(retro);
          return retro;
     }
}
