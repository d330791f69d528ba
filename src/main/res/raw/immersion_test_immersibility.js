// Reading view test: no page is found suitable for reading.
