package com.amazon.slate;

public class LoginRequiredDialog$$ExternalSyntheticLambda1 {
}
