package it.candy.nfclibrary;

public final class R {
}
