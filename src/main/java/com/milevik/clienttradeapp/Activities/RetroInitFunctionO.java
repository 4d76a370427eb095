package com.milevik.clienttradeapp.Activities;

import com.milevik.clienttradeapp.Models.MyRetro;

import io.reactivex.functions.Function;

 /**
  * Shared stateless mapper. It runs access$2800 on the MyRetro, then emits that same object.
  */
 public final class RetroInitFunctionO implements Function<MyRetro, MyRetro> {

     public static final RetroInitFunctionO instance = new RetroInitFunctionO();

     private RetroInitFunctionO() {}

     public final MyRetro apply(MyRetro retro) throws Exception {
          DataInitializationParallelActivity.access$2800(retro);
          return retro;
     }
}
