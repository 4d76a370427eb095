package com.milevik.clienttradeapp.Activities;

import com.milevik.clienttradeapp.Models.MyRetro;

import io.reactivex.functions.Function;

 /**
  * Shared stateless mapper. It runs access$2700 on the MyRetro, then emits that same object.
  */
 public final class RetroInitFunctionF implements Function<MyRetro, MyRetro> {

     public static final RetroInitFunctionF instance = new RetroInitFunctionF();

     private RetroInitFunctionF() {}

     public final MyRetro apply(MyRetro retro) throws Exception {
          DataInitializationParallelActivity.access$2700(retro);
          return retro;
     }
}
