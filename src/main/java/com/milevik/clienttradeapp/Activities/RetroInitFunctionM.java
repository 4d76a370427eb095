package com.milevik.clienttradeapp.Activities;

import com.milevik.clienttradeapp.Models.MyRetro;

import io.reactivex.functions.Function;

 /**
  * Shared stateless mapper. It runs access$3000 on the MyRetro, then emits that same object.
  */
 public final class RetroInitFunctionM implements Function<MyRetro, MyRetro> {

     public static final RetroInitFunctionM instance = new RetroInitFunctionM();

     private RetroInitFunctionM() {}

     public final MyRetro apply(MyRetro retro) throws Exception {
          DataInitializationParallelActivity.access$3000(retro);
          return retro;
     }
}
